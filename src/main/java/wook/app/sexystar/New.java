package wook.app.sexystar;

/**
 * The newest songs: the search screen opened with no keyword, which lists every song.
 */
public class New extends SearchResult {
}
