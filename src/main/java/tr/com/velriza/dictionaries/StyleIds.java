/*
 * Names the theme resource the brand's screens use; the class cannot be instantiated.
 */
package tr.com.velriza.dictionaries;

/** Style resources a brand applies to its screens. */
public final class StyleIds {

	public static final int MAIN = R.style.ContainerTheme;

	private StyleIds() {
	}
}
