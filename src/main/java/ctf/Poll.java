package ctf;

import java.util.ArrayList;
import java.util.Random;

import org.bukkit.entity.Player;

final class Poll
{
	final static class Vote
	{
		final int id;
		final String name;
		private int votestacks = 0;
		
		private Vote(int id, String name)
		{
			this.id = id; this.name = name;
		}
	}
	
	private final ArrayList<Vote> votes = new ArrayList<Vote>();
	private final ArrayList<Player> voters = new ArrayList<Player>();
	/**
	 * getSubject returns this text before the first poll, and a null reference after resetPoll.
	 */
	private String pollsubject = "null";
	private boolean active = false;
	private int maxvoteid;
	
	final boolean isActive() {return active;}
	final String getSubject() {return pollsubject;}
	
	/**Begin the poll. Creates Vote instances and allows registering votes.
	 * @param subject The poll topic. Can be anything that makes sense.
	 * @param voteoptions String array of votes with value index as ids.
	 ***/
	final void beginPoll(String subject, final String[] voteoptions)
	{
		// Starting a poll discards all votes and voters of the previous one.
		resetPoll();
		pollsubject = subject;
		// Vote ids are array indices 0 to length-1. An empty array gives -1, so every vote is
		// rejected.
		maxvoteid = voteoptions.length - 1;
		
		for(int i = 0; i<voteoptions.length; i++)
		{
			votes.add(new Vote(i, voteoptions[i]));
		}
		
		active = true;
	}
	
	/**Ends the poll. Closes voting.**/
	final void endPoll()
	{
		active = false;
	}
	
	/**Register user's vote by VoteID and Player. Will discard duplicates.
	 * @param voteid The VoteID to index a Vote object.***/
	final boolean registerVote(final int voteid, final Player player)
	{
		// One vote per player per poll. A repeat, an out-of-range id or an inactive poll returns
		// false without counting.
		if(active && maxvoteid >= voteid  && voteid >= 0 && !voters.contains(player))
		{
			for(Vote v : votes)
			{
				if(v.id == voteid)
				{
					v.votestacks += 1; //count the vote
					// The player is recorded only once a matching option exists.
					voters.add(player);
					return true;
				}
			}
			return false;
		}
		return false;
	}
	
	/**If poll is not in session, will attempt to return the vote object
	 * with the largest amount of votes. Votes with tied (highest) votes
	 * will be selected at random.***/
	final Vote getWinnerVote()
	{
		// Returns null while the poll is still active or has no options, so endPoll must be called
		// first.
		if(!active && votes.size() > 0)
		{
			if(votes.size() == 1)
				return votes.get(0);
			
			Vote highestvote = votes.get(0);
			
			for(Vote v : votes)
			{
				if(highestvote.votestacks < v.votestacks)
					highestvote = v;
			} //found highest
			
			ArrayList<Vote> tiedvotes = new ArrayList<Vote>();
			
			for(Vote v : votes)
			{
				if(highestvote.votestacks == v.votestacks)
					tiedvotes.add(v);
			} //find tie votes
			
			// Example: tallies 3, 5, 5 pick one of the two 5s, each with probability 1/2. If
			// nobody voted, every option ties.
			return tiedvotes.get(new Random().nextInt(tiedvotes.size()));
			
		}
		return null;
	}
	
	/**Resets poll by clearing all votes, resetting id counter, stopping current poll if in session.***/
	final void resetPoll()
	{
		votes.clear();
		voters.clear();
		pollsubject = null;
		active = false;
		maxvoteid = 0;
	}
}
