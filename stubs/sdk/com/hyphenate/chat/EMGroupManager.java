// Stand-in for the Hyphenate (Easemob) chat SDK's EMGroupManager. The stand-in chat holds one-to-one
// conversations only, so there are no groups to load.
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
