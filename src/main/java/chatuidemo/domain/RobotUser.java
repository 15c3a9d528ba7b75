/*
 * An EaseUser built from a username alone, adding no fields.
 */
package chatuidemo.domain;

import com.hyphenate.easeui.domain.EaseUser;

public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username);
	}
}
