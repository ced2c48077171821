/*
 * Callback that receives the list of Facebook friends once they are fetched.
 */
package nl.sybelix.common.facebook

interface FriendCallback {
    fun friendsReturned(friends: ArrayList<FacebookFriend>)
}
