/*
 * Response base holding an untyped song list in muscis; GetListContentResp and GetRadioResp
 * inherit it.
 */
package cn.zenrevik.open.utils.http.resp;

import java.util.List;

public class GetMusicResp extends KwResp {
	// -------------public
	public List getMuscis() {
		return muscis;
	}

	public void setMuscis(List muscis) {
		this.muscis = muscis;
	}

	// -------------private
	private List muscis;
}
