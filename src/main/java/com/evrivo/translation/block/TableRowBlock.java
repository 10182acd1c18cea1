package com.evrivo.translation.block;

public class TableRowBlock extends ArticleBlock {
    public TableRowBlock() {
        super(BlockType.EBlockTypeTableRow);
    }
}
