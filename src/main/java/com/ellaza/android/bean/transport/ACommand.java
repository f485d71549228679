/*
 * Base type for server commands, each identified by a mission token. Two commands are equal only
 * when they are of exactly the same class and their tokens match, null included. hashCode follows
 * the token, so commands can serve as keys in hash-based collections. Subclasses supply their JSON
 * form through Jsonable.
 */
package com.ellaza.android.bean.transport;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;

/**
 * <b>功能：</b>服务器命令 <br>
 */
public abstract class ACommand implements Jsonable {
	@Expose
	protected String missionToken;
	
	public ACommand(@NonNull String missionToken) {
		this.missionToken = missionToken;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o){
			return true;
		}
		// Because getClass is compared, two commands of different subclasses that carry the same
		// token are still unequal.
		if (o == null || getClass() != o.getClass()){
			return false;
		}

		ACommand command1 = (ACommand) o;

		return missionToken != null ? missionToken.equals(command1.missionToken) : command1.missionToken == null;

	}

	public String getMissionToken() {
		return missionToken;
	}

	@Override
	public int hashCode() {
		return missionToken != null ? missionToken.hashCode() : 0;
	}

}
