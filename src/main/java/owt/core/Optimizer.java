package owt.core;

import Jama.Matrix;

/**
 * The optimizer: a weighted least squares fit solved with the normal
 * equation
 * 
 * @f$X=(A^{T} W A)^{-1} A^{T} W B@f$ where each row of A picks the two keys
 *           that form one interval, B holds the target interval in cents
 *           (reduced by the repeat factor when the interval wraps around), W
 *           is the diagonal weight matrix and X is the resulting scale.
 */

public class Optimizer
{
	public static OwtResult optimize(Data data)
	{
		int keyCount = data.keyCount;
		// The first key is fixed at 0 cents, so only the remaining keyCount - 1 keys are unknowns
		Matrix A = new Matrix(keyCount * (keyCount - 1), keyCount - 1);
		Matrix B = new Matrix(keyCount * (keyCount - 1), 1);
		int row = 1;
		Matrix X;
		for (int interval = 1; interval < keyCount; interval++)
		{   
			for (int pos = 0; pos < keyCount; pos++)
			{
				int ed = interval+pos;
				int st = ed-interval;
				B.set(row-1,0,data.interval[interval-1]);
				// Key 0 is fixed at 0 cents and has no column, so an interval starting there gets
				// no -1 entry.
				if(st>0)
					A.set(row-1,st-1,-1);
				if(ed<keyCount)
					A.set(row-1,ed-1, 1);
				else if(ed == keyCount)
					B.set(row-1,0,B.get(row-1,0)-data.Octave);
				else
				{
					// The interval wraps past the repeat point. Example: 12 keys, interval 5, pos
					// 9 gives ed 14, which becomes key 2, and the target becomes interval[4]-1200.
					ed = ed%keyCount;
					A.set(row-1,ed-1, 1);
					B.set(row-1,0,B.get(row-1,0)-data.Octave);
				}
				row++;
			}
		}
		
		//set weights
		Matrix W = new Matrix((keyCount - 1) * keyCount,keyCount * (keyCount - 1));
		row = 1;
		
		// This loop must visit rows in the same order as the matrix loop above, interval first and
		// then start key. The weight of each row is keyWeight[start]*intervalWeight[interval-1].
		for (int interval = 1; interval < data.keyCount; interval++)
		{
			for (int keyweight = 1; keyweight <= data.keyCount; keyweight++)
			{
				W.set(row - 1, row - 1, data.keyWeight[keyweight - 1]* data.intervalWeight[interval - 1]);
				row++;
			}
		}
		
		 // Normal equation of the weighted least squares fit. W is dense, with
		 // (keyCount(keyCount-1))^2 entries, so cost grows quickly with keyCount.
		 X = ((A.transpose().times(W)).times(A)).inverse().times(A.transpose()).times(W).times(B);
		
		OwtResult out = new OwtResult();
		out.scale = new float[data.keyCount - 1];
		out.originScale = new float[data.keyCount - 1];
		out.repeatFactor = data.Octave;
		for (int i = 0; i < data.keyCount -1; i++)
		{
			// The scale has keyCount-1 entries in cents relative to key 0, which is implicitly 0.
			out.scale[i] = (float) X.get(i, 0);
			out.originScale[i] = data.interval[i];
		}
		out.data = data;
		return out;
	}
}
