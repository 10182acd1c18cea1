/*
 * State block that points at the switch or switch control that owns it.
 */
package com.evrivo.translation.block;

/**
 * One state of a switch.
 */
public class SwitchStateBlock extends ArticleBlock {
    public SwitchBaseBlock owner;

    public SwitchStateBlock() {
        super(BlockType.EBlockTypeSwitchState);
    }
}
