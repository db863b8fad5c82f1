/*
 * Keeps the account's blocked numbers in an insertion-ordered map keyed by number. The map is
 * loaded lazily from a JSON list in the preferences, and the whole list is written back after
 * every add or remove. Each query and change calls load first, so the first use reads the stored
 * list and later uses skip it.
 */
package com.jalrolix.mocha.business;

import com.google.gson.reflect.TypeToken;
import com.jalrolix.mocha.app.ApplicationController;
import com.jalrolix.mocha.database.model.BlockNumber;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The numbers the account blocked, by number, kept in the preferences. A blocked number's state is
 * the one it was stored with (0 when added, -1 when updated); a number that is not blocked has
 * {@link #STATE_NOT_BLOCKED}.
 */
public class BlockContactBusiness {
    public static final int STATE_NOT_BLOCKED = 2;
    private static final String PREF_BLOCK_LIST = "pref_block_number_list";
    private final ApplicationController app;
    /**
     * Insertion order is kept, so save writes numbers in the order they were first added. Putting
     * a number that is already present replaces its entry but keeps its place.
     */
    private final Map<String, BlockNumber> blockNumbers = new LinkedHashMap<>();
    private boolean loaded;

    public BlockContactBusiness(ApplicationController app) {
        this.app = app;
    }


    public boolean isLoaded() {
        return loaded;
    }

    public synchronized void load() {
        // Once loaded, the preferences are not read again for the life of this object.
        if (loaded) return;
        blockNumbers.clear();
        String json = app.getPreferences().getString(PREF_BLOCK_LIST, "");
        if (!json.isEmpty()) {
            ArrayList<BlockNumber> list = app.getGson().fromJson(json,
                    new TypeToken<ArrayList<BlockNumber>>() {
                    }.getType());
            if (list != null) {
                // If the stored list repeats a number, its last entry wins.
                for (BlockNumber blockNumber : list) blockNumbers.put(blockNumber.getNumber(), blockNumber);
            }
        }
        loaded = true;
    }

    public void init() {
        load();
    }

    public synchronized int getBlockState(String number) {
        load();
        BlockNumber blockNumber = number == null ? null : blockNumbers.get(number);
        // A null or unknown number gives STATE_NOT_BLOCKED (2); otherwise the stored entry's own
        // state is returned unchanged.
        return blockNumber == null ? STATE_NOT_BLOCKED : blockNumber.getState();
    }

    public synchronized boolean isBlockNumber(String number) {
        load();
        return number != null && blockNumbers.containsKey(number);
    }

    public boolean isBlocked(String number) {
        return isBlockNumber(number);
    }

    public synchronized void addBlockNumber(BlockNumber blockNumber) {
        load();
        blockNumbers.put(blockNumber.getNumber(), blockNumber);
        save();
    }

    public synchronized void updateBlockNumber(BlockNumber blockNumber) {
        // Same as adding: an existing number's entry is replaced in place and the list is saved.
        addBlockNumber(blockNumber);
    }

    public synchronized void removeBlockNumber(BlockNumber blockNumber) {
        load();
        blockNumbers.remove(blockNumber.getNumber());
        save();
    }

    private void save() {
        // The whole map is stored as one JSON list, and apply writes it asynchronously.
        app.getPreferences().edit().putString(PREF_BLOCK_LIST,
                app.getGson().toJson(new ArrayList<>(blockNumbers.values()))).apply();
    }
}
