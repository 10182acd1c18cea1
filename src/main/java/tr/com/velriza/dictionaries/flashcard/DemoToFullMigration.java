/*
 * Walks the given card-box set once and removes each box that no longer fits the active dictionary
 * base, adding it to a separate removed set that getRemovedCards returns. The caller's set is
 * changed in place through its iterator, so after migrate it holds only the kept boxes. A box is
 * kept only while its stored word still sits at its stored list and word index. Single-card
 * article boxes are then dropped when the lookup helper reports true. Other boxes are
 * re-translated through a TranslationCollector, and each card item is either remapped to the
 * current flashcard link block at its link index or dropped.
 */
package tr.com.velriza.dictionaries.flashcard;

import android.text.TextUtils;

import com.torvibex.dictionary.LaunchApplication;
import com.torvibex.dictionary.LookupHelper;
import com.evrivo.core.Dictionary;
import com.evrivo.core.WordItem;
import com.evrivo.translation.block.FlashCardLinkBlock;
import com.evrivo.wrappers.engine.EngineCallback;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import tr.com.velriza.dictionaries.flashcard.model.CardEntry;
import tr.com.velriza.dictionaries.flashcard.model.CardItem;
import tr.com.velriza.dictionaries.flashcard.model.CardKind;
import tr.com.velriza.dictionaries.flashcard.model.FlashCard;

/**
 * Checks stored card boxes against the current dictionary base. Boxes that no longer
 * match are removed from the given set and collected separately.
 */
public final class DemoToFullMigration {

    /**
     * The caller's own set, not a copy; migrate removes entries from it directly.
     */
    private final Set cards;//原始数据
    private final Dictionary dictionary;
    /**
     * Receives every box removed by migrate; if migrate runs twice on one instance, this set keeps
     * growing.
     */
    private Set removedCards;

    public DemoToFullMigration(Set cards, Dictionary dictionary) {
        this.cards = cards;
        this.dictionary = dictionary;
        this.removedCards = new HashSet();
    }

    public final void migrate() {
        // The diagnostic messages below are built but never output.
        new StringBuilder().append(hashCode())
                .append("|\tMigrationFlashCardsDemoToFull.migrate; Dictionary word base :").append(this.dictionary.getEngine().getBaseName());
        new StringBuilder().append(hashCode())
                .append("|\tMigrationFlashCardsDemoToFull.migrate; mCardBoxes.size():").append(this.cards.size());

        // An explicit Iterator lets boxes be removed during the walk; removing through the set
        // itself would make fail-fast sets such as HashSet throw ConcurrentModificationException.
        Iterator it = cards.iterator();
        while (it.hasNext()) {
            FlashCard cardBox = (FlashCard) it.next();
            try {
                // Selects the stored list first so that the stored word index is read against it.
                this.dictionary.selectList(cardBox.getEntry().listIndex);
                String currentWordText = this.dictionary.getWordText(cardBox.getEntry().wordIndex);
                // Equality is judged by compareTexts returning 0; an empty text or a different
                // word goes to the else branch, which removes the box.
                if (!TextUtils.isEmpty(currentWordText) && this.dictionary.compareTexts(currentWordText, cardBox.getEntry().word) == 0) {
                    if (cardBox.getKind() == CardKind.ONE_CARD_FOR_ARTICLE) {
                        // A true result removes the box, and a false result keeps it unchanged.
                        if (LookupHelper.lookupFlashcard(cardBox.getEntry(), this.dictionary)) {
                            new StringBuilder().append(hashCode())
                                    .append("|\tMigrationFlashCardsDemoToFull.migrate; remove card box(ONE_CARD_FOR_ARTICLE); It is DEMO article : ")
                                    .append(cardBox.getEntry().word);
                            this.removedCards.add(cardBox);
                            it.remove();
                        }
                    } else {
                        CardEntry cardEntry = cardBox.getEntry();
                        // A fresh collector for each box keeps the link blocks of one article
                        // apart from those of another.
                        TranslationCollector translationsController = new TranslationCollector(LaunchApplication.getInstance(), this.dictionary);
                        this.dictionary.selectList(cardEntry.listIndex);
                        this.dictionary.resetCurrentPath();
                        WordItem articleItem = this.dictionary.createItemFromFlashcard(cardEntry);
                        translationsController.addItem(articleItem);
                        // The collector is the engine callback only around translateWordIndex, so
                        // it receives this article's blocks; the callback is set back to null
                        // afterwards so later translations don't feed it.
                        this.dictionary.getEngine().setCallback(translationsController);
                        this.dictionary.resetCurrentPath();
                        this.dictionary.allIdsValid(articleItem.getListItems());
                        this.dictionary.translateWordIndex(articleItem.getSourceId());
                        this.dictionary.getEngine().setCallback((EngineCallback) null);
                        // Card link indexes point into this list by position.
                        List<FlashCardLinkBlock> currentFlashLinkBlocks = this.dictionary.filterFlashcardPairs(translationsController.getItems(), this.dictionary.createItemFromFlashcard(cardBox.getEntry()));
                        new StringBuilder().append(hashCode())
                                .append("|\tMigrationFlashCardsDemoToFull.migrate; cardsForArticle: ").append(currentFlashLinkBlocks.size())
                                .append(" parentArticle: ").append(cardBox.getEntry().toString());
                        // With no link blocks in the current base, the whole box is removed.
                        if (currentFlashLinkBlocks.isEmpty()) {
                            new StringBuilder().append(hashCode())
                                    .append("|\tMigrationFlashCardsDemoToFull.migrate; remove card box; In current base flashcards is unavailable for article:")
                                    .append(cardBox.getEntry().word);
                            this.removedCards.add(cardBox);
                            it.remove();
                        } else {
                            // This second iterator removes card items from the box's own item
                            // collection, not from the box set.
                            Iterator it2 = cardBox.getCardItems().iterator();
                            while (it2.hasNext()) {
                                CardItem card = (CardItem) it2.next();
                                int formOfBaseIndex = card.getLinkIndex();
                                // For example, with 3 link blocks, link index 3 removes the card
                                // and link index 2 updates it; a negative index makes get throw,
                                // and the outer catch then removes the whole box.
                                if (formOfBaseIndex >= currentFlashLinkBlocks.size()) {
                                    new StringBuilder().append(hashCode())
                                            .append("|\tMigrationFlashCardsDemoToFull.migrate; remove card:")
                                            .append(card.toString());
                                    it2.remove();
                                } else {
                                    new StringBuilder().append(hashCode())
                                            .append("|\tMigrationFlashCardsDemoToFull.migrate; update card from:")
                                            .append(card.toString());
                                    FlashCardLinkBlock linkBlock = currentFlashLinkBlocks.get(formOfBaseIndex);

                                    // The question and answer are cut from the collector's current
                                    // item, using the block's from and to bounds.
                                    WordItem article = translationsController.getCurrentItem();

                                    CardEntry question = CardEntry.fromArticlePart(article, linkBlock.questionFrom, linkBlock.questionTo);
                                    CardEntry answer = CardEntry.fromArticlePart(article, linkBlock.answerFrom, linkBlock.answerTo);
                                    card.update(question, answer);
                                    new StringBuilder().append(hashCode())
                                            .append("|\tMigrationFlashCardsDemoToFull.migrate; update card to:")
                                            .append(card.toString());
                                }
                            }
                            new StringBuilder().append(hashCode())
                                    .append("|\tMigrationFlashCardsDemoToFull.migrate; after migrate cards in box: ")
                                    .append(cardBox.getCardItems().size());
                        }
                    }
                } else {
                    new StringBuilder().append(hashCode())
                            .append("|\tMigrationFlashCardsDemoToFull.migrate; remove card box; Words are not equals: thisBase:")
                            .append(currentWordText).append(" != storedCard:").append(cardBox.getEntry().word);
                    this.removedCards.add(cardBox);
                    it.remove();
                }
            } catch (Exception e) {
                // Any exception while checking a box removes that box instead of stopping the
                // loop, so one bad entry can't block the others.
                this.removedCards.add(cardBox);
                it.remove();
            }
        }
    }

    /**
     * Returns the live set, so later migrate calls change what the caller holds.
     */
    public final Set getRemovedCards() {
        return this.removedCards;
    }
}
