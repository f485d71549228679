/*
 * Event payload a CommandLooper passes to its listener when polling fails.
 */
package com.ellaza.android.manager.transport.command;

import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;

public class CommandLooperEvent extends BaseEventInfo<CommandLooperEventType> {

}
