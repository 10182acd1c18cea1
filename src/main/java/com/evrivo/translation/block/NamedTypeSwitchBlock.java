/*
 * Switch control block; the LinkedHashSet drops repeated labels and keeps them in the order they
 * were added.
 */
package com.evrivo.translation.block;

import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * A switch control for the switches with the given labels.
 */
public class NamedTypeSwitchBlock extends SwitchBaseBlock {
    public Collection<String> labels = new LinkedHashSet<String>();

    public NamedTypeSwitchBlock() {
        super(BlockType.EBlockTypeSwitchControl);
    }
}
