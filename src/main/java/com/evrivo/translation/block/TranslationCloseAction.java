package com.evrivo.translation.block;

public enum TranslationCloseAction {
    Open,
    Close
}
