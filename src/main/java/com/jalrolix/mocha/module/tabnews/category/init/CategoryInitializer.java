package com.jalrolix.mocha.module.tabnews.category.init;

/**
 * The news tab's category set-up, created with the category editor. The news tab and its category
 * list are not part of the program, so there is nothing for it to set up.
 */
public class CategoryInitializer {
}
