package nl.sybelix.common.api.models;

import java.util.List;

/**
 * The standings (klassement) of one tile of the running game, best first.
 */
public class HardloopspelTegelModel
{
	public HardloopspelTegel Tegel;
	public List<HardloopspelTegelPositie> Klassement;

	public static class HardloopspelTegel
	{
		public int Id;
		public String Naam;
	}

	public static class HardloopspelTegelPositie
	{
		public int Positie;
		public double Kilometers;
		public Integer PositieBadge;
		public boolean IsIk;
	}
}
