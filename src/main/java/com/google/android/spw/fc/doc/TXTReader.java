/*
 * Turns a plain-text file into a StyledDocument with one A4 section, where each line becomes a
 * paragraph holding a single text leaf and character offsets run on across paragraphs. getModel
 * creates the document once and reads the file only when an encoding is known. authenticate
 * supplies a missing encoding and then pushes the model to the host through dispatchAction.
 * dispose clears state only when isReaderFinish reports true.
 */
package com.google.android.spw.fc.doc;

import worddoc.StyledDocument;

import android.util.Log;

import app.style.AttributeSet2;
import app.style.CursorSource;
import app.style.MutableParagraph;
import app.style.SectionProps;
import app.style.TextLeaf;
import app.style.TextStyleManager;

import com.google.android.spw.system.ParseReader;
import com.google.android.spw.system.ResourceHost;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class TXTReader extends ParseReader
{

	/**
	 * Running character position in the document; each leaf starts where the previous one ended,
	 * and the section ends at the final value.
	 */
	private long offset;
	private CursorSource wpdoc;
	private String filePath;
	private String encoding;
	
	public TXTReader(ResourceHost control, String filePath, String encoding)
	{
		this.control = control;
		this.filePath = filePath;
		this.encoding = encoding;
		
	}
	
	/**
	 * Returns true at once if an encoding is already set; otherwise stores the argument and, when
	 * it is non-null, builds and dispatches the model, reporting any failure and returning false.
	 */
	public boolean authenticate(String encoding) {
		if(this.encoding != null)
			return true;
		else
			this.encoding = encoding;
		
		if(encoding != null) {
			try {
				control.dispatchAction(0, getModel());
				return true;
			} catch (Throwable e) {
				control.getMainControl().getErrorHandler().handleError(e, false);
				return false;
			}
		}
		
		return false;
	}

	@Override
	public void dispose()
	{
		if(isReaderFinish()) {
			wpdoc = null;
			filePath = null;
			control = null;
		}
	}

	@Override
	public Object getModel() throws Exception {
		if(wpdoc != null)
			return wpdoc;
		
		wpdoc = new StyledDocument();
		
		if(encoding != null)
			readFile();
		
		return wpdoc;
	}

	public void readFile() throws Exception
	{

		// wpdoc may have been cleared by a concurrent dispose(); skip silently.
		CursorSource wpdocLocal = wpdoc;
		// The local copy keeps every append on one document even if dispose() nulls the field
		// midway.
		if (wpdocLocal == null) {
			Log.w("BugTrace", "TXTReader readFile SKIP wpdoc=null (concurrent dispose) filePath=" + filePath);
			return;
		}

			SectionProps section = new SectionProps();
			AttributeSet2 secAttr = section.attributes;
			
			// A4 page with margins, in twips
			TextStyleManager.setPageWidth(secAttr, 11906);
			TextStyleManager.setPageHeight(secAttr, 16838);
			TextStyleManager.setPageMarginLeft(secAttr, 1800);
			TextStyleManager.setPageMarginRight(secAttr, 1800);
			TextStyleManager.setPageMarginTop(secAttr, 1440);
			TextStyleManager.setPageMarginBottom(secAttr, 1440);
			
			section.startOffset = offset;
			
			File file = new File(filePath);
			BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), encoding));
			try {

			while(true)
			{
				String line = reader.readLine();

				// End of file closes the section only after some text was emitted: for an empty
				// file offset is still 0, so one "\n" paragraph is added, and the next readLine,
				// again null, closes the section at offset 1.
				if((line == null && offset != 0) || abortReader) {
					reader.close();
					section.endOffset = offset;
					wpdocLocal.appendSection(section);
					return;
				}
				
				if(line == null) {
					line = "\n";
				} else {
					line += "\n";
				}
				
				// Each tab becomes one space, so lengths and offsets are unchanged.
				line = line.replace('\t', ' ');
				
				int len = line.length();
				
				// Lines over 500 characters, counting the added newline, are cut into a
				// 200-character piece and then 100-character pieces, each given its own newline; a
				// 551-character line yields pieces of 200, 100, 100, 100 and 51, advancing offset
				// by 556.
				if(len > 500) {
					// Split long lines into chunks
					int start = 0;
					int end = 200;
					while(true) {
						String newLine = line.substring(start, end);
						newLine += "\n";
						
						MutableParagraph paragraph = new MutableParagraph();
						paragraph.startOffset = offset;
						TextLeaf leaf = new TextLeaf(newLine);
						leaf.startOffset = offset;
						
						offset += newLine.length();
						leaf.endOffset = offset;
		
						paragraph.appendLeaf(leaf);
						paragraph.endOffset = offset;
						wpdocLocal.appendParagraph(paragraph, 0);
						if(end == len)
							break;
						start = end;
						end += 100;
						if(end > len)
							end = len;
					}
				} else {
					MutableParagraph paragraph = new MutableParagraph();
					paragraph.startOffset = offset;
					TextLeaf leaf = new TextLeaf(line);
					leaf.startOffset = offset;
					
					offset += line.length();
					leaf.endOffset = offset;
					
					paragraph.appendLeaf(leaf);
					paragraph.endOffset = offset;
					wpdocLocal.appendParagraph(paragraph, 0);
				}
			}
			} finally {
				reader.close();
			}

	}

	@Override
	public boolean searchContent(File file, String keyword) throws Exception
	{
		// Decodes with the platform default charset and tests each line separately, returning true
		// at the first line that contains keyword.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
		try
		{
			while(true)
			{
				String line = reader.readLine();
				if(line == null)
					return false;
				int pos = line.indexOf(keyword);
				if(pos >= 0)
					return true;
			}
		}
		finally
		{
			reader.close();
		}
	}

}
