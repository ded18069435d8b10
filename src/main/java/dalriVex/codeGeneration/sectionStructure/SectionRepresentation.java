package dalriVex.codeGeneration.sectionStructure;

import java.util.ArrayList;
import java.util.List;

import dalriVex.MDEException;

public abstract class SectionRepresentation {

    // The Integer Key is used for reference to the Division in the generatedCode
    // In a comment like // 3000
    private final Integer key;
    private final String text;
    private SectionRepresentation next;
    
    public SectionRepresentation(Integer key, String text, SectionRepresentation next){
	this.key = key;
	this.text = text;
	this.next = next;
    }
    
    /**
     *The topmost element of the next-chain (this element) will try insertion, requiring caller a SectionReplacer. 
     *Every "next" element will try insertion. Insertion should only happen if the according comment is present in the
     *generatedCode of caller.
     */
    public void tryInsert(SectionReplacer caller) throws MDEException {
	// Keys of zero or below skip the marker check and always run doTryInsert; positive keys need
	// their "//key" marker in the old generat. The walk goes on to the next element either way.
	if(this.key <= 0 || positionInOldGenerat(caller, key) != -1){
	    this.doTryInsert(caller);
	}
	if(this.hasNext()){
	    // Recursion follows the next-chain, so each element is tried once, in chain order.
	    next.tryInsert(caller);
	}
    }
    
    public abstract void doTryInsert(SectionReplacer caller) throws MDEException;
    
    /** Returns the text on the top of this Class and its next, if it is the one looked for, or returns the result of the recursion
     *  Finds nothing, if the there is no next element to the next element to the ...
     */
    public String getSectionIntro(Integer key){
	// Keys are Integer objects, so equals is used rather than == to compare values.
	if(this.key.equals(key)){
	    return this.getSectionIntro();
	}
	if(this.hasNext()){
	    return next.getSectionIntro(key);
	}
	// An empty intro is returned when no element in the chain carries the key.
	return "";
    }
    
    public abstract String getSectionIntro();
    
    
    public Integer getKey(){
	return this.key;
    }
    
    public Integer getNextKey() throws MDEException{
	if(this.hasNext()){
	    return next.getKey();
	}
	// Callers must check hasNext first or handle the exception at the chain's end.
	throw new MDEException("No Next Element in List");
    }
    
    /**
     * This should never return a negative Standard Text if the fist Key is chosen correctly
     * (exactly equals key of the first Element) and if all other keys are correct(single chain-structure is assumed).
     */
    public String getText(Integer key){
	if(this.key.equals(key)){
	    return this.text;
	}
	if(this.hasNext()){
	    return next.getText(key);
	}
	// On a miss this fallback text is returned in place of null, so callers get a string either
	// way.
	return "No Text for Section with key " + key;
    }
    
    public boolean hasNext(){
	// This base version always reports a successor, so the walks above call into next until an
	// override returns false; a null next with this default fails on dereference.
	return true;
	
    }
    
    public List<Integer> getKeyList(){
	List<Integer> result = new ArrayList<Integer>();
	result.add(this.key);
	if(this.hasNext()){
	    // The list holds keys in chain order, head first, with duplicates kept.
	    result.addAll(next.getKeyList());
	}
	return result;
    }
    
    
    protected void doReplace(SectionReplacer caller, int fromInOldGenerat, int toInOldGenerat, int fromInNewGenerat, int toInNewGenerat){
	 // The bounds are start-inclusive and end-exclusive in both buffers; replacing shifts later
	 // positions in the old generat, so positions taken earlier may be stale.
	 caller.getOldGenerat().replace(fromInOldGenerat, toInOldGenerat, caller.getNewGenerat().substring(fromInNewGenerat,toInNewGenerat));
    }
    
    protected int positionInOldGenerat(SectionReplacer caller, Integer key){
	// Returns -1 when the marker is absent; a key of 30 also matches "//3000", so the first hit
	// wins.
	return caller.getOldGenerat().indexOf("//" + key);
    }
    
    protected int positionInNewGenerat(SectionReplacer caller, Integer key){
	return caller.getNewGenerat().indexOf("//" + key);
    }
    
    protected int indexOfNewLineAfterPositionInNewGenerat(SectionReplacer caller, int position){
	// Returns -1 when no newline follows the position.
	return caller.getNewGenerat().indexOf("\n", position);
    }

}
