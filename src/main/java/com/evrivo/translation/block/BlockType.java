/*
 * Lists every block kind; each block subclass fixes its kind in its constructor, and LinkBlock and
 * PopupArticleBlock share the link fields under two different kinds.
 */
package com.evrivo.translation.block;

/**
 * Kind of an article block. The engine delivers container blocks twice, once opening and once
 * closing ({@link ArticleBlock#closing}); text, sound and image blocks come once.
 */
public enum BlockType {
    BlockTypeText,
    /**
     * SpanBlock carries phonetic runs too, and its splitting constructor keeps the source's kind.
     */
    BlockTypePhonetic,
    EBlockTypeLink,
    EBlockTypeImage,
    EBlockTypeSound,
    EBlockTypeTable,
    EBlockTypeTableRow,
    EBlockTypeTableColumn,
    EBlockTypeParagraph,
    EBlockTypeDividerHorizontal,
    EBlockTypeLabel,
    EBlockTypeHide,
    EBlockTypeHideControl,
    EBlockTypeInvisibleSeparator,
    EBlockTypeTest,
    EBlockTypeTestInput,
    EBlockTypeTestToken,
    EBlockPopupImage,
    EUiElement,
    EBlockUrl,
    EBlockPopupArticle,
    EBlockNoBr,
    EBlockList,
    EBlockLi,
    EBlockMediaContainer,
    EInfoBlock,
    EBlockTypeSwitch,
    EBlockTypeSwitchState,
    EBlockTypeSwitchControl,
    EBlockTypeDiv,
    EBlockTypeManagedSwitch,
    EBlockFlashCardLink
}
