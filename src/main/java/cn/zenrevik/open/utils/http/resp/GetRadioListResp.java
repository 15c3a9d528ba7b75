/*
 * Response carrying an untyped List in musiclists, which stays null until setMusiclists is called.
 */
package cn.zenrevik.open.utils.http.resp;

import java.util.List;

public class GetRadioListResp extends KwResp {
	// ---------- public
	public List getMusiclists() {
		return musiclists;
	}

	public void setMusiclists(List musiclists) {
		this.musiclists = musiclists;
	}

	// ---------- private
	private List musiclists;
}
