/*
 * Holds one tutorial's title, its page texts and a colour index. TutorialDialog uses the index to
 * pick from three-entry arrays, so it must be 0, 1 or 2.
 */
package pl.valmetro.dreamtelligence.tutorial;

import java.util.ArrayList;
import java.util.List;

final class TutorialBinding {
    String title = "";
    final List<String> texts = new ArrayList<>();
    final int colorIndex;

    public TutorialBinding(final String title, final List<String> texts) {
        // The two-argument form uses style 0.
        this(title, texts, 0);
    }

    public TutorialBinding(final String title, final List<String> texts, final int colorIndex) {
        this.title = title;
        // Copies the caller's elements, so later changes to that list do not reach this binding.
        this.texts.addAll(texts);
        this.colorIndex = colorIndex;
    }
}
