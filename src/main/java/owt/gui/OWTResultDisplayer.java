/*
 * Shows one tuning result in a fixed-size window: a key list, three error fields and a canvas with
 * two bar columns. resetData stores the OwtResult, rebuilds the list model from it and selects key
 * 0. Choosing a key in the list calls resetKey, which stores the key in currentKey, repaints the
 * canvas and refreshes the error fields. Each paint reads result and currentKey, so a result must
 * be set before the canvas is painted.
 */
package owt.gui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import owt.core.Constant;
import owt.core.OwtResult;

/** 
 * 调律结果的表格，可以针对不同的调看不同的表现结果。
 */
public class OWTResultDisplayer extends JFrame{
	private static final long serialVersionUID = 1L;
	
	private javax.swing.JPanel jContentPane = null;

	private JLabel jLabelError1 = null;

    private JTextField jTextFieldError1 = null;

    private JLabel jLabelError2_1 = null;

    private JLabel jLabelError2_2 = null;

    private JTextField jTextFieldError2 = null;

    private JLabel jLabelError3 = null;

    private JTextField jTextFieldError3 = null;

    private JList jListKey = null;

    private JLabel jLabelKey = null;

    private JPanel jCanvasPanel = null;

    private JRadioButton jRadioKeywt = null;

    private JRadioButton jRadioKeywtInt = null;

    private ButtonGroup jRadiogroup = null;

    private boolean keywt = true;
	
	private OwtResult result;
	
	/**
	 * The list model is rebuilt because the number of entries and their labels come from the new
	 * result; the view then returns to key 0.
	 */
	public void resetData(OwtResult result){
		this.result = result;

		initialList();
		resetKey(0);
	}
	
	/**
	 * initialize must come first, since resetData writes into the list and text fields it creates.
	 */
	public OWTResultDisplayer(OwtResult result){
		
		initialize();
		resetData(result);
	}
	
	/**
	 * key is the list index, from 0 to scale.length; the chart and the key and triad error fields
	 * follow it, while the total error field shows the same value for every key.
	 */
	public void resetKey(int key){
		
		this.drawChart(key);
        jTextFieldError1.setText(result.getError()+"");        		
        jTextFieldError2.setText(result.getKeyError(key)+"");
        jTextFieldError3.setText(result.getTriadError(key)+"");
	}
	
	private void initialList(){
		
		// getSize and getElementAt read the result field on each call, so the model follows
		// whatever result is current; with scale.length 11 it has 12 entries.
		ListModel model = new AbstractListModel(){
	
			
			private static final long serialVersionUID = 0;
							
			public Object getElementAt(int index) {
                // With 12 keys, entry 3 reads "3" followed by NOTE_NAME[3] in parentheses;
                // otherwise it is just the index.
                if(result.getKeyNum()==12)
                {                    
                    return index+" ("+Constant.NOTE_NAME[index]+")";
                }else 
                {
                    return index+"";
                }
			}

			public int getSize() {
				return result.scale.length+1;
			}};
			
		this.jListKey.setModel(model);
		// Selecting index 0 fires the selection listener when the selection changes, which calls
		// resetKey(0) as well.
		this.jListKey.setSelectedIndex(0);
		
		
	}
	private int currentKey = 0;
	private void drawChart(int key){
		this.currentKey = key;
		// Only requests a repaint; the canvas redraws later from currentKey.
		owtCanvas.repaint();
	}
	
	private Color colorBank(int i){
		Color[] c = {Color.BLUE,Color.RED,Color.GREEN,Color.DARK_GRAY,Color.CYAN,Color.YELLOW,Color.PINK};
		// The seven colours repeat by index: index 9 gives 9 % 7 = 2, green.
		return c[i%c.length];
	}
	
	private Color greyScale(int ind,float[] weight)
	{
		float max = -1;
		for(int j=0;j<weight.length;j++)
	   	{
	   		if(max<weight[j])max=weight[j];
	   	}
	   	
		// A log scale turns weight into a grey level: with max 4, a weight of 4 gives log 9 / log
		// 10 ≈ 0.95 and a weight of 0 gives log 5 / log 10 ≈ 0.70, so heavier weights are lighter.
		// For non-negative weights, the +5 and +6 keep the value below 1, the upper limit of
		// Color's float constructor.
		float tmp = (float) (Math.log(weight[ind]+5)/Math.log(max+6));
		return new Color(tmp, tmp, tmp);
	}
	private void owtPaint(Graphics g){
		
		Rectangle rec = g.getClipBounds();

		// The canvas is 740 pixels high; any clip under 700 pixels draws nothing.
		if(rec.height<700)return;
		
		int height = rec.height;
		int width = rec.width;
		// For a full repaint of the 151-pixel canvas, x is 50: the ideal column spans 50 to 100
		// and the optimal one 100 to 150, and the first third holds the ratio marks.
		int x = width/3*1;
		// 50 pixels at the bottom are kept for labels; bars start at y 20, so a value v ends at y
		// = 20 + height / repeatFactor * v.
		height-=50;
		g.setColor(Color.ORANGE);
		g.drawString("ideal",x, 15);
		g.drawString("opt.", x*2, 15);
		
//		draw ideal scale
		g.setColor(greyScale(result.scale.length-1,result.data.intervalWeight));
		g.fillRect(x, 20, width/3,height);
		g.setColor(new Color(0,0,0));		
		g.setColor(colorBank(result.scale.length+1));
		g.fill3DRect(x+x, 20, width/3, height, false);
		
		g.setColor(Color.white);
		g.drawString(Math.round(result.repeatFactor)+"",x + x,height+15);
		g.setColor(Color.red);
		g.drawString(Math.round(result.repeatFactor)+"",x, height+15);
		// Every bar starts at y 20 and is drawn from the last index down to 0, so each one covers
		// the top of the bars drawn before it; when values rise with the index, each band between
		// neighbouring values keeps its own shade. With height 690 and repeatFactor 1200, a value
		// of 700 reaches 690 / 1200 * 700 ≈ 402 pixels.
		for(int i=result.originScale.length-1;i>=0;i--){
			g.setColor(greyScale(i,result.data.intervalWeight));
			g.fillRect(x, 20, width/3, (int)((float)height/result.repeatFactor*(result.originScale[i])));
			g.setColor(new Color(0,0,0));
			g.drawLine(x, 20+(int)((float)height/result.repeatFactor*(result.originScale[i])), x+width/3, 20+(int)((float)height/result.repeatFactor*(result.originScale[i])));
			g.setColor(colorBank(1));
			g.drawString(Math.round(result.originScale[i])+"",x,(int)((float)height/result.repeatFactor*(result.originScale[i]))+15);
		}
		for(int i=result.originScale.length-1;i>=0;i--){
			g.setColor(colorBank(i));
			g.fill3DRect(x + x,20, width/3, (int)((float)height/result.repeatFactor*(result.getIntervalWithKey(currentKey)[i])),false);
			g.setColor(Color.white);
			g.drawString(Math.round(result.getIntervalWithKey(currentKey)[i])+"",x + x, (int)((float)height/result.repeatFactor*(result.getIntervalWithKey(currentKey)[i]))+15);
		}		

		g.setColor(Color.ORANGE);
		g.setColor(Color.WHITE);
		// Rules at y 20 and height + 20 mark 0 and repeatFactor; they start 40 pixels left of the
		// ideal column.
		g.drawLine(x-40, 20, x*3, 20);
		g.drawLine(x-40, height+20, x*3, height+20);
		
		g.setColor(new Color(128,255,80));
		// The marks sit at 701.95, 386.31 and 498.05, the cent sizes of 3/2, 5/4 and 4/3, on the
		// same scale as the bars, with each label 2 pixels above its mark.
		g.drawString("3/2",5, (int)((float)height/result.repeatFactor*(701.95))+20-2);
		g.fill3DRect(0,(int)((float)height/result.repeatFactor*(701.95))+20,30,2,true);

		
		g.drawString("5/4",5, (int)((float)height/result.repeatFactor*(386.31))+20-2);
		g.fill3DRect(0,(int)((float)height/result.repeatFactor*(386.31))+20,30,2,true);

		g.drawString("4/3",5, (int)((float)height/result.repeatFactor*(498.05))+20-2);
		g.fill3DRect(0,(int)((float)height/result.repeatFactor*(498.05))+20,30,2,true);
		
		
	}

    /**
     * This method initializes this
     */
    private void initialize() {
        this.setSize(320, 750);
        this.setResizable(false);
        this.setContentPane(getJContentPane());
        this.setTitle("Tuning Result");
       
    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane() {
        // Built lazily once; with a null layout, each component keeps the absolute bounds set
        // here, which is why the frame is fixed-size.
        if (jContentPane == null) {
            jLabelKey = new JLabel();
            jLabelKey.setBounds(new Rectangle(159, 11, 132, 26));
            jLabelKey.setText(" Choose key:");
            jLabelError3 = new JLabel();
            jLabelError3.setBounds(new Rectangle(160, 293, 135, 18));
            jLabelError3.setText("Triad Square Err:");
            jLabelError2_1 = new JLabel();
            jLabelError2_1.setBounds(new Rectangle(159, 231, 136, 16));
            jLabelError2_1.setText("Square Error for");
            jLabelError2_2 = new JLabel();
            jLabelError2_2.setBounds(new Rectangle(159, 249, 136, 16));
            jLabelError2_2.setText("Current Key:");
            jLabelError1 = new JLabel();
            jLabelError1.setBounds(new Rectangle(159, 185, 96, 18));
            jLabelError1.setText("Total Square Err:");
            jContentPane = new JPanel();
            jContentPane.setLayout(null);
            jContentPane.add(jLabelError1, null);
            jContentPane.add(getJTextFieldError1(), null);
            jContentPane.add(jLabelError2_1, null);
            jContentPane.add(jLabelError2_2, null);
            jContentPane.add(getJTextFieldError2(), null);
            jContentPane.add(jLabelError3, null);
            jContentPane.add(getJTextFieldError3(), null);
            JScrollPane scroll = new JScrollPane(getJListKey());
        
            scroll.setBounds(new Rectangle(196, 48, 94, 100));
            scroll.setPreferredSize(new Dimension(94,400));

            jContentPane.add(scroll, null);
            jContentPane.add(jLabelKey, null);
            jContentPane.add(getJCanvasPanel(), null);
        }
       
        return jContentPane;
    }

    /**
     * This method initializes jTextFieldError1
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldError1() {
        if (jTextFieldError1 == null) {
            jTextFieldError1 = new JTextField();
            jTextFieldError1.setBounds(new Rectangle(200, 209, 96, 16));
        }
        return jTextFieldError1;
    }

    /**
     * This method initializes jTextFieldError2
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldError2() {
        if (jTextFieldError2 == null) {
            jTextFieldError2 = new JTextField();
            jTextFieldError2.setBounds(new Rectangle(200, 272, 95, 15));
        }
        return jTextFieldError2;
    }

    /**
     * This method initializes jTextFieldError3
     * 
     * @return javax.swing.JTextField
     */
    private JTextField getJTextFieldError3() {
        if (jTextFieldError3 == null) {
            jTextFieldError3 = new JTextField();
            jTextFieldError3.setBounds(new Rectangle(199, 316, 95, 16));
        }
        return jTextFieldError3;
    }

    /**
     * This method initializes jListKey
     * 
     * @return javax.swing.JList
     */
    private JList getJListKey() {
        if (jListKey == null) {
            jListKey = new JList<>();
            jListKey.addListSelectionListener(new ListListener());
        }
        return jListKey;
    }
    
    /**
     * paint only asks for a repaint; update clears the clip to black and calls owtPaint, so each
     * redraw starts from a black background.
     */
    private class OwtCanvas extends Canvas {
		
		
		private static final long serialVersionUID = 1L;

		
		public void paint(Graphics g){
			 repaint();
		}
		public void update(Graphics g){
			 g.setColor(Color.black);
		     Rectangle r = g.getClipBounds();
		     g.fillRect(r.x, r.y, r.width, r.height);
		     g.setColor(Color.white);
		     owtPaint(g);
		     
		}
    }
    
    /**
     * Instance initializers run before the constructor body, so the canvas already exists when
     * initialize adds it to the canvas panel.
     */
    private final OwtCanvas owtCanvas = new OwtCanvas();

    
    /**
     * This method initializes jCanvasPanel
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJCanvasPanel() {
        if (jCanvasPanel == null) {

            jCanvasPanel = new JPanel();
            jCanvasPanel.setLayout(null);
            jCanvasPanel.setBounds(new Rectangle(3, 9, 151, 740));
            jCanvasPanel.add(owtCanvas);
            owtCanvas.setBounds(0, 0, 151, 740);
            
        }
        return jCanvasPanel;
    }

       class ListListener implements ListSelectionListener{

		public void valueChanged(ListSelectionEvent e) {
			// The selected list index is passed straight through as the key.
			if(e.getSource()==OWTResultDisplayer.this.jListKey)
			{
				resetKey(OWTResultDisplayer.this.jListKey.getSelectedIndex());
			}
			
		}
    	
    }
     class RadioListener implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if(e.getSource()==OWTResultDisplayer.this.jRadioKeywt)
			{
				OWTResultDisplayer.this.keywt = true;
			}
			if(e.getSource()==OWTResultDisplayer.this.jRadioKeywtInt)
			{
				OWTResultDisplayer.this.keywt = false;			
			}
			
		}
    	
    }
 
}
