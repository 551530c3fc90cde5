package wook.app.sexystar.data;

/**
 * The stream URLs found for one video, and the list row they belong to.
 */
public class YoutubeUrlData {

	private String Hd;
	private String Hd_medium;
	private String SearchUrl;
	private String Index;

	public String getHd() {
		return Hd;
	}

	public void setHd(String hd) {
		Hd = hd;
	}

	public String getHd_medium() {
		return Hd_medium;
	}

	public void setHd_medium(String hd_medium) {
		Hd_medium = hd_medium;
	}

	public String getSearchUrl() {
		return SearchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		SearchUrl = searchUrl;
	}

	public String getIndex() {
		return Index;
	}

	public void setIndex(String index) {
		Index = index;
	}
}
