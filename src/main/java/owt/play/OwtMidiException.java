/*
 * Checked exception thrown by pitchBendRangeInit. Each of its four constructors passes its
 * arguments straight to Exception.
 */
package owt.play;

public class OwtMidiException extends Exception{
	
	  private static final long serialVersionUID = 1L;

	  public OwtMidiException(){
	    super();
	  }
	  public OwtMidiException(String message){
	    super(message);
	  }
	  public OwtMidiException(Throwable cause){
	    super(cause);
	  }
	  public OwtMidiException(String message, Throwable cause){
	    super(message, cause);
	  }
	}
