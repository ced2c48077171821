package nl.sybelix.common.api.models;

/**
 * Answer to a live-tracking position post, carrying any cheer sent to the athlete.
 */
public class LiveModel
{
	public int LiveTrackId;
	public int PlayCheerSoundId;
	public boolean HasCheer;
	public String status;
	private boolean IsFacebookLike;

	public boolean IsFacebookLike()
	{
		return IsFacebookLike;
	}
}
