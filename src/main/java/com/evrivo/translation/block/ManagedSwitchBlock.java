/*
 * Block whose only field of its own is a switch name.
 */
package com.evrivo.translation.block;

public class ManagedSwitchBlock extends ArticleBlock {
    public String switchName;

    public ManagedSwitchBlock() {
        super(BlockType.EBlockTypeManagedSwitch);
    }
}
