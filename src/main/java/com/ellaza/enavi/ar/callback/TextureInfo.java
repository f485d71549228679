/*
 * Carries raw pixel bytes with their width and height. A default instance has null data and zero
 * size, which the CallBackJava loaders return on failure, so check textureData before use.
 */
package com.ellaza.enavi.ar.callback;

public class TextureInfo {

	public byte[] textureData;        // 纹理数据   
	public int textureHeight;         // 纹理高度
	public int textureWidth;          // 纹理宽度
	
	
	public byte[] getTextureData() {
		return textureData;
	}

	public int getTextureHeight() {
		return textureHeight;
	}

	public int getTextureWidth() {
		return textureWidth;
	}

	public void setTextureData(byte[] textureData) {
		this.textureData = textureData;
	}

	public void setTextureHeight(int textureHeight) {
		this.textureHeight = textureHeight;
	}

	public void setTextureWidth(int textureWidth) {
		this.textureWidth = textureWidth;
	}


	
	
}
