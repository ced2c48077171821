package nl.sybelix.common.facebook

/**
 * A Facebook friend as the Graph API lists it: display name and user id.
 */
class FacebookFriend(val name: String, val id: String)
