package collections

/**
 * Private, so usable only within this file.
 */
private class ArraysKtImpl : ArraysKtBase() {
}
