package owt.core;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Stores the tuning data used for calculation, and there are functions to
 * save and load the data to disk
 * 
 */
public class Data
{
	public int keyCount = 0;// The octave is divided into how many keys
	public int interval[] = null;// How many cents each key (from the second
	// one on) lies above the initial note
	public float intervalWeight[] = null;// How frequently will these
	// intervals(relative to the initial note)
	// appear
	public float keyWeight[] = null;// How frequently these
	// keys(relative to the initial note)
	// appear
	public int Octave = 0;// The repeat factor in cents

	public String name;// Name of this Temper

	/**
	 * Deep copy, so changes to the copy's arrays do not reach this object. A null name or a null
	 * array throws NullPointerException here.
	 */
	@Override
	public Object clone()
	{
		Data d = new Data();
		d.name = new String(this.name);
		d.Octave = Octave;
		d.keyCount = keyCount;
		d.interval = new int[interval.length];
		d.intervalWeight = new float[intervalWeight.length];
		d.keyWeight = new float[keyWeight.length];
		for (int i = 0; i < interval.length; i++)
		{
			d.interval[i] = interval[i];
		}
		for (int i = 0; i < intervalWeight.length; i++)
		{
			d.intervalWeight[i] = intervalWeight[i];
		}
		for (int i = 0; i < keyWeight.length; i++)
		{
			d.keyWeight[i] = keyWeight[i];
		}
		return d;
	}

	/**
	 * 检查自身正确性
	 */
	public boolean Check()
	{
		// Shape invariant for a tuning with keyCount keys. interval and intervalWeight hold
		// keyCount-1 entries, because the first key is the reference. keyWeight holds keyCount
		// entries. Example: 12 keys need 11, 11 and 12.
		if (keyCount - 1 == interval.length
				&& intervalWeight.length == keyWeight.length - 1
				&& keyCount == keyWeight.length)
		{
			return true;
		}
		return false;
	}

	public void saveToFile(String filename)
	{
		try
		{
			BufferedWriter w = new BufferedWriter(new FileWriter(filename));
			w
					.write("# The file is automatically generated, modification may cause program to halt");
			w.newLine();
			w
					.write("# Please read documents before modify it, docs@owt.example");
			w.newLine();
			w.write("#\ufffd\ufffdThe name of this new tuning");
			w.newLine();
			// The name is written unescaped. An empty name, or one starting with '#', is skipped
			// on reload, and every later field then shifts up by one line.
			w.write(name);
			w.newLine();
			w.write("#\ufffd\ufffdThe Repeat Factor (in cent)");
			w.newLine();
			w.write(Integer.toString(Octave));
			w.newLine();
			w.write("#\ufffd\ufffdHow many intervals");
			w.newLine();
			w.write(Integer.toString(keyCount));
			w.newLine();
			w
					.write("# The following three lines are interval, interval weights, and key weights");
			w.newLine();
			// Every value is followed by a space. split(" ") drops the trailing empty token, so
			// the loader still reads them back in order.
			String s = "";
			for (int i = 0; i < interval.length; i++)
			{
				s += (interval[i] + " ");
			}
			w.write(s);
			w.newLine();
			s = "";
			for (int i = 0; i < intervalWeight.length; i++)
			{
				s += (intervalWeight[i] + " ");
			}
			w.write(s);
			w.newLine();
			s = "";
			for (int i = 0; i < keyWeight.length; i++)
			{
				s += (keyWeight[i] + " ");
			}
			w.write(s);
			w.newLine();
			w.flush();
			w.close();
		} catch (IOException e)
		{
			e.printStackTrace();
			Assert.logFatal(e, "File Writing Failed");
		}
	}

	/**
	 * 把下一行不是注释或不是空行的返回
	 */

	private String getEffectLine(BufferedReader r) throws IOException
	{
		String p = r.readLine();
		// Skips blank lines and lines starting with '#'. At end of file readLine gives null, so
		// equals throws. LoadFromFile catches that and ends the process.
		while (p.equals("") || p.charAt(0) == '#')
		{
			p = r.readLine();
		}
		return p;
	}

	/**
	 * load the tuning data from file
	 */
	public void LoadFromFile(String filename)
	{
		try
		{
			BufferedReader r = new BufferedReader(new FileReader(filename));
			// The first line is name
			String s = getEffectLine(r);
			name = s;
			// The second line is the octave
			s = getEffectLine(r);
			Octave = Integer.parseInt(s);
			// The third line is the key count
			s = getEffectLine(r);
			// keyCount must be read before the three data lines, because it sizes their arrays.
			keyCount = Integer.parseInt(s);
			// the fourth line is the interval data
			s = getEffectLine(r);
			// Values must be separated by exactly one space. Double spaces create empty tokens
			// that fail to parse, and too few tokens throw an index exception. Both are fatal.
			String[] ss = s.split(" ");
			interval = new int[keyCount - 1];
			for (int i = 0; i < keyCount - 1; i++)
			{
				interval[i] = Integer.parseInt(ss[i]);
			}
			// the fifth line is the interval weights
			intervalWeight = new float[keyCount - 1];
			s = getEffectLine(r);
			ss = s.split(" ");
			for (int i = 0; i < keyCount - 1; i++)
			{
				intervalWeight[i] = Float.parseFloat(ss[i]);
			}
			// the sixth line is the key weights
			s = getEffectLine(r);
			ss = s.split(" ");
			keyWeight = new float[keyCount];
			for (int i = 0; i < keyCount; i++)
			{
				keyWeight[i] = Float.parseFloat(ss[i]);
			}
			// The reader is closed only on success; any failure ends the process through logFatal.
			r.close();
			// Check;
			if (!this.Check())
			{
				throw new Exception("The tuning file is wrong");
			}
		} catch (Exception e)
		{
			Assert.logFatal(e, "Read Tuning File Mistake");
		}
	}
}
