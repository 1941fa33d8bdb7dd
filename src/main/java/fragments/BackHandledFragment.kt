package fragments

/** A fragment that gets first refusal of the back press. */
interface BackHandledFragment {
    /** True when the fragment used the press to close something of its own. */
    fun consumeBackPress(): Boolean
}
