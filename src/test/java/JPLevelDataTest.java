/*
 * Checks the level table through its shared instance: the score formula, that each board has an
 * even number of cells, and what a level index past the end gives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class JPLevelDataTest
{
	@Test
	public void scoreHalvesDurationTimesStepsInWholeNumbersBeforeScaling()
	{
		// 3 s * 5 steps / 2 = 7, then 7 * 56.3 = 394.1
		assertEquals(394, JPLevelData.me().getCalcScore(0, 3, 5));
		// Level index 5 returns the same halved product, 7, with no larger scaling.
		assertEquals(7, JPLevelData.me().getCalcScore(5, 3, 5));
	}

	@Test
	public void everyLevelIsFilledByPairs()
	{
		int[] xy = new int[2];
		for (int level = 0; level < JPLevelData.me().getLevelsStrings().length; level++)
		{
			assertTrue(JPLevelData.me().getLevelDimension(level, xy));
			// Width times height must be even so that every card has a partner.
			assertEquals("Level " + (level + 1), 0, xy[0] * xy[1] % 2);
		}
	}

	@Test
	public void levelOutOfRangeHasNoSizeAndScoresZero()
	{
		int[] xy = { 0, 0 };
		// Index 6 is past the last level, so false comes back and xy[0] keeps its 0.
		assertFalse(JPLevelData.me().getLevelDimension(6, xy));
		assertEquals(0, xy[0]);
		assertEquals(0, JPLevelData.me().getCalcScore(6, 30, 20));
	}
}
