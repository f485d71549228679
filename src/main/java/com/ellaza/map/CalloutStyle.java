package com.ellaza.map;

/**
 * How a mark's callout (its bubble) looks: text sizes and colours, icons, and the anchor, the
 * point of the bubble that sits on the mark, as fractions of its width and height.
 */
public class CalloutStyle {

	public int titleSize;
	public int subtitleSize;
	public int titleColor;
	public int subtitleColor;
	public int titleColorHighlighted;
	public int subtitleColorHighlighted;
	public int leftIcon;
	public int rightIcon;
	public Vector2DF anchor;

	public CalloutStyle(int titleSize, int subtitleSize, int titleColor, int subtitleColor,
			int titleColorHighlighted, int subtitleColorHighlighted, int leftIcon, int rightIcon,
			float anchorX, float anchorY) {
		this.titleSize = titleSize;
		this.subtitleSize = subtitleSize;
		this.titleColor = titleColor;
		this.subtitleColor = subtitleColor;
		this.titleColorHighlighted = titleColorHighlighted;
		this.subtitleColorHighlighted = subtitleColorHighlighted;
		this.leftIcon = leftIcon;
		this.rightIcon = rightIcon;
		this.anchor = new Vector2DF(anchorX, anchorY);
	}
}
