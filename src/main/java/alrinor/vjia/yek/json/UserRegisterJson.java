/*
 * Copies class, point, name and userid from data into a new User, created on each call and kept in
 * a field.
 */
package alrinor.vjia.yek.json;

import alrinor.vjia.yek.bean.User;

/**
 * the type is register info data.
 */
public class UserRegisterJson implements JsonParse {
	CXJsonNode data;
	User user;
	@Override
	public Object parse(Object param) {
		CXJsonNode root = (CXJsonNode) param;

		try {
			user = new User();
			data = root.GetSubNode("data");
			// Absent data yields an empty User rather than null, and null comes only from the
			// catch below.
			if (data == null) {
				return user;
			} else {
				user.classs = data.GetValue("class");
				user.point = data.GetValue("point");
				user.username = data.GetValue("name");
				user.userid = data.GetValue("userid");
				return user;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

}
