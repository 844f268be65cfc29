package com.obvivia.coders;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * User-defined tracer can listen to the types of the trace events and generate some appropriate data
 * such as printing, logging or collecting information.
 */
public abstract class Tracer {
    /* The writer all activity should be redirected to*/
    /** The PrintWriter to output the tracing information. */
    protected PrintWriter mOut     = null;
    /** The indent width.
     * The indent is measured by the number of blanks in one indent. The default is 2. */
    protected int mIndentWidth = 2;

    /***
     * The left margin added at the beginning of each line.
     * The left margin is measured by the blanks at the beginning of each line. The default is 0.
     */
    protected int mLeftMargin  = 0;
    
    /** Limit for chopping a message before tracing */
    protected int mAsn1Chop = 35;
    
    /**
     * Set first from tracer.exceptiontrace. The oss.tracer.ExceptionTrace property read afterwards
     * overrides it when present.
     */
    protected boolean mTraceExceptions = false;
    
    //--------------------------------------------------------------
    /** The indent level.
     * <br> The indent level is measured by the number of indents in the next line
     * and is increased or decreased accordingly to the traced events.
     * The default is 0.        
     */
    protected int mIndentLevel = 0;

    //--------------------------------------------------------------
    protected Tracer() {
        this(System.out);
    }

    /**
     * Creates a Tracer with <code>PrintStream</code> to print the tracing information.
     * Note: Use<code>System.err</code> for standard error or <code>System.out</code> for standard output.
     * @param err the <code>PrintStream</code> object to use for tracing 
     */
    protected Tracer(PrintStream err) {
    	// Auto-flush is on, so each println reaches the stream at once.
    	this(new PrintWriter(err,  true));
    }

    /**
     * Creates a Tracer with <code>PrintWriter</code> to print the tracing information.
     * @param writer the <code>PrintWriter</code> object to use for tracing
     */
    protected Tracer(PrintWriter writer) {
        String s = System.getProperty("tracer.exceptiontrace");
    	if (s != null) {
    		if (s.equalsIgnoreCase("on")) {
    			mTraceExceptions = true;
    		}
    	}

        // Known oss.tracer properties override the defaults. A value that is not a number makes
        // Integer.parseInt throw, and construction fails.
        setProperties0(System.getProperties());
        mOut = writer;
    }

    /**
     * Trace the event
     * @param e The event to trace.
     */
    public abstract void trace(TraceEvent e) ;

    
    //--------------------------------------------------------------
    private final static String[] cKNOWN_PROPERTIES = {
        "oss.tracer.TruncationLimit",
        "oss.tracer.IndentWidth",
        "oss.tracer.ExceptionTrace"
    };

    public Properties getProperties() {
        Properties p = new Properties();
        String s = null;

        // The case numbers follow the order of cKNOWN_PROPERTIES. A new name needs its own case,
        // or IndexOutOfBoundsException is thrown.
        for (int i = 0; i < cKNOWN_PROPERTIES.length; i++) {
            switch (i) {
                case 0:
                    s = Integer.toString(getTruncationLimit());
                    break;

                case 1:
                    s = Integer.toString(getIndentWidth());
                    break;

                case 2:
                    // Written as "on" or "off". setProperties() turns tracing on only for "on", in
                    // any case, so the output reads back to the same setting.
                    s = (mTraceExceptions) ? "on" : "off";
                    break;

                default:
                    throw new IndexOutOfBoundsException();
            }

            p.setProperty(cKNOWN_PROPERTIES[i], s);
        }

        return p;
    }

    public void setProperties(Properties p) {
        setProperties0(p);
    }


    private void setProperties0(Properties p) {
        if (p == null)
            return;

        String s;
        for (int i = 0; i < cKNOWN_PROPERTIES.length; i++) {
            s = p.getProperty(cKNOWN_PROPERTIES[i]);
            // Missing keys leave the current settings unchanged.
            if (s != null) {
                switch (i) {
                    case 0:
                        setTruncationLimit(Integer.parseInt(s));
                        break;

                    case 1:
                        setIndentWidth(Integer.parseInt(s));
                        break;

                    case 2:
                        mTraceExceptions = s.equalsIgnoreCase("on");
                        break;

                    default:
                        throw new IndexOutOfBoundsException();
                }

            }
        }
    }


    
    //--------------------------------------------------------------
    protected void reset() {
        // Only the indent level is cleared. Width, margin, limit and writer stay as they are.
        mIndentLevel = 0;
    }

    //--------------------------------------------------------------
    /**
     * This method starts the trace
     */
    public void open() {
        reset();
    }

    //--------------------------------------------------------------
    /**
     * This method stops the trace.
     */
    public void close() {
        reset();
        // mOut must be non-null here and in newline(), since setOut() accepts any writer.
        mOut.flush();
    }

    //--------------------------------------------------------------
    /**
     * Returns the value of indentWidth.
     */
    public int getIndentWidth() {
        return mIndentWidth;
    }

    /**
     * The number of blank characters for one indent. Default is 2.
     */
    public void setIndentWidth(int width) {
        // No range check. With a negative total, indentline() prints nothing.
        mIndentWidth = width;
    }

    //--------------------------------------------------------------
    /**
     * Returns the value of leftMargin.
     */
    public int getLeftMargin() {
        return mLeftMargin;
    }

    public void setLeftMargin(int leftMargin) {
        mLeftMargin = leftMargin;
    }

    //--------------------------------------------------------------
    /**
     * Returns the value of truncation limit at the beginning of ASN.1 text.
     */
    public int getTruncationLimit() {
        return mAsn1Chop;
    }

    /**
     * Sets the truncation limit for the beginning of ASN.1 text
     * @param truncationLimit the truncation limit
     */
    public void setTruncationLimit(int truncationLimit) {
        mAsn1Chop = truncationLimit;
    }

    //--------------------------------------------------------------
    /**
     * Returns the writer used to output the tracing information.
     */
    public PrintWriter getOut() {
        return mOut;
    }

    /**
     * This method sets the stream to output the tracing information.
     * The default is <code>System.out</code>.
     * @param out the writer to use for tracing
     */
    public void setOut(PrintWriter out) {
        mOut = out;
    }

    //--------------------------------------------------------------
    public boolean exceptionTracingEnabled() {
        return mTraceExceptions;
    }

    /**
     * Returns the current indent level.
     */
    public int getIndentLevel() {
        return mIndentLevel;
    }

    //--------------------------------------------------------------
    /**
     * This method emits a New Line char.
     */
    protected void newline() {
        mOut.println();
        indentline();
    }

    /**
     * this method emits enough spaces to produce the indentation.
     */
    protected void indentline() {
        // Example: margin 4, level 3, width 2 gives 4 + 3 * 2 = 10 spaces.
        int count = mLeftMargin + mIndentLevel * mIndentWidth;

        for (int i = 0; i < count; i++)
            mOut.print(' ');
    }
}
