// Stand-in for the UI toolkit's word wrapper: breaks text into lines at spaces to fit a width.
package oracle.bali.ewt.text;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

public class WordWrapper {
    private static final WordWrapper WRAPPER = new WordWrapper();

    public static WordWrapper getTextWrapper() {
        return WRAPPER;
    }

    /** The lines of text: each newline ends one, and a word that would pass width starts a new one. */
    public List<String> wrap(String text, FontMetrics fm, int width) {
        List<String> lines = new ArrayList<>();
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                if (line.length() > 0 && fm.stringWidth(line + " " + word) > width) {
                    lines.add(line.toString());
                    line.setLength(0);
                }
                line.append(line.length() > 0 ? " " : "").append(word);
            }
            lines.add(line.toString());
        }
        return lines;
    }
}
