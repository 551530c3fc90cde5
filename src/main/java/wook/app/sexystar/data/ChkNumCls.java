package wook.app.sexystar.data;

/**
 * One song of a list: its order in the list, its video id, title, artist and play time.
 */
public class ChkNumCls {

	private String orderId;
	private String videoId;
	private String music;
	private String artist;
	private String playTime;

	public ChkNumCls(String orderId, String videoId, String music, String artist, String playTime) {
		this.orderId = orderId;
		this.videoId = videoId;
		this.music = music;
		this.artist = artist;
		this.playTime = playTime;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getMusic() {
		return music;
	}

	public String getArtist() {
		return artist;
	}

	public String getPlayTime() {
		return playTime;
	}
}
