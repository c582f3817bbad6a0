/*
 * Holds one game-center entry as strings: id, game name, image and download addresses, stars and
 * downloaded, each with a plain getter and setter. Fields start null, and AppConfig.game_list
 * keeps a list of these.
 */
package com.cyravan.common;

public class GameCenter {
	private String id;
	private String gamename;
	private String imageurl;
	private String stars;
	private String download_url;
	private String downloaded;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGamename() {
		return gamename;
	}
	public void setGamename(String gamename) {
		this.gamename = gamename;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getDownload_url() {
		return download_url;
	}
	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}
	public String getDownloaded() {
		return downloaded;
	}
	public void setDownloaded(String downloaded) {
		this.downloaded = downloaded;
	}
}
