package wook.app.sexystar.global;

/**
 * Build settings.
 */
public class Common {

	/**
	 * The market this build is for: one of AND, SKT, KTF, LGT and SAM.
	 */
	public static String Pay_PreFix() {
		return "AND";
	}
}
