package com.obvivia.metadata;

/**
 * The PER <TIME> components
 */
public class PERTime {

    protected int  mMain_row;
    protected int  mDate_row;
    protected int  mTime_row;
    protected int  mFractional_digits;

    /**
     * Create a PERTime object
     * @param main_row the main row
     * @param date_row the date row
     * @param time_row the time row
     * @param fractional_digits fractional digits
     */
    public PERTime(int main_row, int date_row, int time_row, int fractional_digits) {
        this.mMain_row = main_row ;
        this.mDate_row = date_row ;
        this.mTime_row = time_row;
        this.mFractional_digits = fractional_digits;
    }

    /**
     * Leaves all four components at zero; protected, so only subclasses and package code can
     * create an empty instance.
     */
    protected PERTime() {
    }

    /**
     * Create a PERTime object
     * @param main_row the main row
     * @param date_row the date row
     * @param time_row the time row
     */
    public PERTime(int main_row, int date_row, int time_row) {
        // The three-component form always sets fractional digits to 0.
        this(main_row, date_row , time_row , 0);
    }

    /**
     * Get the main row of the PER time
     * @return the main row
     */
    public int getMainRow() {
        return mMain_row;
    }

    /**
     * Get the date row of the PER time
     * @return the date row
     */
    public int getDateRow() {
        return mDate_row ;
    } 
      
    /**
     * Get the time row of the PER time
     * @return the time row
     */
    public int getTimeRow() {
        return mTime_row;
    } 
    
    /**
     * Get the fractional digits of the PER time
     * @return the fractional digits
     */
    public int getFractionalDigits() {
        return mFractional_digits;
    } 
    
    /**
     * Both selectPER and selectOER return this same object, so PER and OER read identical time
     * components.
     */
    PERTime selectPER() {
        return this;
    }

    PERTime selectOER() {
        return this;
    }
}
