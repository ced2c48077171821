/*
 * Root of a polygon tree that keeps a flat list of all nodes beside its inherited children; Clear
 * empties both lists, GetFirst returns the first child or null, and getTotal counts the flat list.
 */
package nl.jalnedex.core.gis.clipperLib;

import java.util.ArrayList;
import java.util.List;

public class PolyTree extends PolyNode {
	
	public List<PolyNode> m_AllPolys = new ArrayList<PolyNode>();

	/// <summary>The <c>Clear</c> method</summary>
	public void Clear(){
		for (int i = 0; i < m_AllPolys.size(); i++){
			m_AllPolys.set(i, null);
		}
		m_AllPolys.clear();
		m_Childs.clear();
	}

	/// <summary>The <c>GetFirst</c> method</summary>
	public PolyNode GetFirst(){
		if (m_Childs.size() > 0)
			return m_Childs.get(0);
		else
			return null;
	}

	/// <summary>The <c>getTotal</c> method</summary>
	public int getTotal(){
		return m_AllPolys.size();
	}

}
