package collections

/**
 * Open, so ArraysKtCore extends it; adds nothing beyond what it inherits from ArraysKtBase.
 */
public open class ArraysKtImpl : ArraysKtBase() {
}
