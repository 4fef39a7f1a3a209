/*
 * Holds one store photo's ids and image addresses exactly as given to the constructor; getters
 * expose two of the three thumbnails and the cover flag.
 */
package com.torralia.lovecar.model.entity;

/**
 * A store photo in three thumbnail sizes. cover "1" marks the cover photo.
 */
public class ImageEntity {
	private String id;
	private String sid;			//门店id
	private String img_url;
	/**
	 * The three sizes are separate strings, in the order the constructor takes them.
	 */
	private String thumbnail_1;
	private String thumbnail_2;
	private String thumbnail_3;
	private String cover;		//是否封面

	public ImageEntity(String id, String sid, String img_url, String thumbnail_1,
			String thumbnail_2, String thumbnail_3, String cover) {
		this.id = id;
		this.sid = sid;
		this.img_url = img_url;
		this.thumbnail_1 = thumbnail_1;
		this.thumbnail_2 = thumbnail_2;
		this.thumbnail_3 = thumbnail_3;
		this.cover = cover;
	}

	public String getThumbnail_1() {
		return thumbnail_1;
	}
	public String getThumbnail_2() {
		return thumbnail_2;
	}
	public String getCover() {
		return cover;
	}
}
