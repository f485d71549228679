/*
 * Base for commands whose mission token is obtained from the TransportServerController singleton's
 * generateToken during construction, so callers never pass a token in.
 */
package com.ellaza.android.bean.transport;

import com.ellaza.android.controller.TransportServerController;

public abstract class AMissionCommand extends ACommand {

	public AMissionCommand() {
		super(TransportServerController.SingletonHolder.INSTANCE.generateToken());
	}
}
