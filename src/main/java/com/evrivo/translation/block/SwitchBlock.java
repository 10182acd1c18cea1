/*
 * Switch block that adds managedBy and a label to the shared switch fields.
 */
package com.evrivo.translation.block;

/**
 * A switch managed by its label (0) or by its theme (1).
 */
public class SwitchBlock extends SwitchBaseBlock {
    public int managedBy;
    public String label;

    public SwitchBlock() {
        super(BlockType.EBlockTypeSwitch);
    }
}
