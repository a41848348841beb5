package com.zaltalin

/**
 * Addresses of the game server. All of them hang on one base address, which defaults to this
 * machine; a run sets it with the system property "server.url", a test by assigning baseUrl.
 */
object Config {
    var baseUrl: String = System.getProperty("server.url", "http://localhost:8080/")

    val ratesApi: String get() = baseUrl + "rates"
    val minResultHistoryApi: String get() = baseUrl + "min_result_history"
    val minBidApi: String get() = baseUrl + "min_bid"
    val walletApi: String get() = baseUrl + "wallet"
}
