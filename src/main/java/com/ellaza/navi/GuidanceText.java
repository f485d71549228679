/*
 * Public data holder for one guidance instruction, filled entirely by the constructor, with a
 * toString that prints every field.
 */
package com.ellaza.navi;

public class GuidanceText {
    public int icon;
    public String action;
    public String name;
    public int turnIconId;
    public TurnIconModel turnIconModel;
    public String exitNumber;
    
    public GuidanceText(int _icon,String _action, String _name, int _turnIconId, TurnIconModel _turnIconModel, String _exitNumber){
        icon = _icon;
        action = _action;
        name = _name;
        turnIconId = _turnIconId;
        turnIconModel = _turnIconModel;
        exitNumber = _exitNumber;
    }
    
    /**
     * Int constants 0 and 1 in an inner class.
     */
    public class GuidanceTextIcon{
		public static final int none =0;
		public static final int exit =1;
	}
    /**
     * Quotes action and name but prints exitNumber without quotes.
     */
    @Override
	public String toString() {
		return "GuidanceText{" +
				"icon=" + icon +
				", action='" + action + '\'' +
				", name='" + name + '\'' +
				", turnIconId=" + turnIconId +
				", turnIconModel=" + turnIconModel +
				", exitNumber=" + exitNumber +
				'}';
	}
}
