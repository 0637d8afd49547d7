// Stands in for Apache Harmony's java.awt.Color (harmony.java.awt.Color), used only to give
// iText's Font.setColor a java.awt.Color. Callers use just the inherited static decode(String).
package harmony.java.awt;

public class Color extends java.awt.Color {

	private Color(int rgb) {
		super(rgb);
	}
}
