/*
 * Holds optional merchant setup values, with a validity check and a fixed demo instance.
 */
package net.sytelin.bonlyposandroid.data

data class MerchantConfig(
    val account: String? = null,
    val contract: String? = null,
    val name: String? = null
) {
    /**
     * Name may be missing; only account and contract must be non-null and non-empty.
     */
    fun isValid(): Boolean {
        return !account.isNullOrEmpty() && !contract.isNullOrEmpty()
    }
    
    companion object {
        /**
         * Returns a filled instance that passes isValid.
         */
        fun demo() = MerchantConfig(
            account = "0x4592179bc60f08e95ed78406c8c97a3d367a0a90",
            contract = "0xb852cf5e66dc81b7c6816c617d51e31bdd2e5700",
            name = "Demo Geschäft"
        )
    }
}
