/*
 * Handles numbered messages by turning them into dictionary work on the owning EngineController.
 * Code 14 builds a word item from a list id and a position, code 12 refreshes an item passed in
 * the message, and code 13 resolves a word by text and prepares it either as a popup or as a
 * normal result. Code 11 hands sound samples to DataTask playback through enqueueData, and any
 * other code goes to the base Handler.
 */
package com.evrivo.core;

import android.os.Handler;
import android.os.Message;

import com.evrivo.branding.BrandConfig;

import java.util.LinkedList;

public final class DictionaryHandler extends Handler
{
    final EngineController owner;
    private Runnable pendingTask;
    
    public DictionaryHandler(final EngineController owner) {
        this.owner = owner;
    }
    
    /**
     * Any pending runnable is posted on this handler first, so it is queued ahead of the playback
     * task. The playback task is then posted through the owner, with n as the sample frequency and
     * n2 as the DataTask action code.
     */
    public final synchronized void enqueueData(final byte[] array, final int n, final int n2) {
        if (this.pendingTask != null) {
            this.post(this.pendingTask);
            this.pendingTask = null;
        }
        this.owner.post(new DataTask(this.owner, array, n, n2));
    }
    
    @Override
    public final void handleMessage(final Message message) {
        switch (message.what) {
            case 14:
                this.owner.getCurrentDictionary();
                this.owner.sendWordMessage(Dictionary.createWordItem(message.getData().getInt("listId"), message.getData().getInt("position")));
                break;
            case 12:
                this.owner.updateWordItem((WordItem)message.obj);
                break;
            case 13: {
                final Dictionary currentDictionary = this.owner.getCurrentDictionary();
                // The current path is saved before the list switch and reset, and it is handed
                // back to allIdsValid after the item is built.
                final LinkedList<Integer> currentPath = currentDictionary.getCurrentPath();
                currentDictionary.resetCurrentPath();
                final int int1 = message.getData().getInt("listId");
                final String string = message.getData().getString("word");
                // A missing wordId reads as -1.
                final int int2 = message.getData().getInt("wordId", -1);
                currentDictionary.selectList(int1);
                final WordItem buildItemByText = currentDictionary.buildItemByText(string, int2, true);
                currentDictionary.allIdsValid(currentPath);
                final TranslateArgs translateArgs = (TranslateArgs)message.getData().getSerializable("translateArgs");
                if (translateArgs != null && buildItemByText != null) {
                    buildItemByText.setAttributes(translateArgs);
                }
                // Only the presence of the popup key matters, not its value, and it selects the
                // popup branch below.
                final boolean containsKey = message.getData().containsKey("popup");
                if (buildItemByText != null && containsKey) {
                    buildItemByText.setHasAudio(containsKey);
                }
                // In restricted mode the listener must accept the item, which may be null, before
                // anything else happens; otherwise the message has no further effect.
                if (!BrandConfig.getInstance().isRestrictedMode() || this.owner.getListener().acceptWord(buildItemByText)) {
                    if (buildItemByText == null) {
                        if (!containsKey) {
                            this.owner.selectPositionByWord(int1, string);
                        }
                        break;
                    }
                    if (containsKey) {
                        buildItemByText.setMarkedForReview(false);
                        if (!BrandConfig.getInstance().usesDarkTheme()) {
                            buildItemByText.isPlayable = true;
                            buildItemByText.pin();
                            buildItemByText.setNotFromDictionary();
                            buildItemByText.select();
                        }
                        // Popup items get no list position, sound, header or running heads, and
                        // under the dark theme they are also not pinned or selected.
                        buildItemByText.setPosition(-1);
                        buildItemByText.disableSound();
                        buildItemByText.hideHeader();
                        buildItemByText.getAttributes().setShowRunningHeads(false);
                    }
                    else {
                        // Items whose real list id is in the hide-info or special lists are
                        // neither marked for review nor shown, and all other items are marked and
                        // visible.
                        buildItemByText.setMarkedForReview(!this.owner.getEngine().getHideInfoLists().contains(buildItemByText.getRealListId()) && !this.owner.getEngine().getSpecialListIds().contains(buildItemByText.getRealListId()));
                        buildItemByText.setHidden(!buildItemByText.isMarkedForReview());
                        buildItemByText.setTranscription(message.getData().getString("label"));
                    }
                    // An item with a source id goes through prepareAndUpdate; without one, a
                    // non-popup request falls back to selecting the word's position in its list.
                    if (buildItemByText.getSourceId() != -1) {
                        this.owner.prepareAndUpdate(buildItemByText);
                        break;
                    }
                    if (!containsKey) {
                        this.owner.selectPositionByWord(int1, string);
                        break;
                    }
                    break;
                }
                break;
            }
            case 11:
                this.enqueueData(message.getData().getByteArray("data"), message.getData().getInt("freq"), 2);
                break;
            default:
                super.handleMessage(message);
                break;
        }
    }
}
