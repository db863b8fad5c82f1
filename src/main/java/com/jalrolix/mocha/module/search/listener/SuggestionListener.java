/*
 * Search listener callbacks for suggestions: selecting a title and description pair, clearing,
 * removing, or a change carrying any item.
 */
package com.jalrolix.mocha.module.search.listener;

import com.jalrolix.mocha.module.search.model.TitleDescription;

public interface SuggestionListener extends SearchListener {

    void onSuggestionSelected(TitleDescription object);

    void onSuggestionClear();

    void onSuggestionRemoved();

    void onSuggestionChanged(Object item);
}
