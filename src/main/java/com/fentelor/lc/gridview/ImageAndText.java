/*
 * Holds the image address and caption of one picture in the grid.
 */
package com.fentelor.lc.gridview;

/**
 * One photo of the grid: its image address and the caption under it.
 */
public class ImageAndText {

	private String imageUrl;
	private String text;

	public ImageAndText(String imageUrl, String text) {
		this.imageUrl = imageUrl;
		this.text = text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getText() {
		return text;
	}
}
