package com.zaltalin

/**
 * One Full Sangam entry as FullPlay lists it through FullSangamAdapter.
 */
class PlayData(
    var id: Int? = null,
    var push_type: String? = null,
    var open_pana: String? = null,
    var close_pana: String? = null,
    var points: String? = null,
    var session: String? = null
)
