// Stand-in for AMap services' SuggestionCity: another city a search could be made in. The stand-in's
// searches suggest none.
package com.amap.api.services.core;

public class SuggestionCity {
}
