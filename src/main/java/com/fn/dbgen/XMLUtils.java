/*
 * Static helpers for reading definition XML: text content, typed attributes, and single named
 * subelements.
 */
package com.fn.dbgen;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtils
 {
  public static boolean isBlankText(String s)
   {
     String data = s.trim();
     if (data.length() == 0) return true;
     else return false;
   }

  /**
   * Joins the trimmed pieces with nothing between them, so text "  a " and " b " around a comment
   * give "ab". Any child element throws.
   */
  public static String getTrimmedData(Element e) throws DgException
   {
     StringBuffer data = new StringBuffer();
     NodeList nl = e.getChildNodes();
     int len = nl.getLength();
     for (int i = 0; i < len; i++)
      {
        Node n = nl.item(i);
        switch (n.getNodeType())
         {
           case Node.TEXT_NODE:
           case Node.CDATA_SECTION_NODE:
            {
               String nodeData = n.getNodeValue();
               data.append(nodeData.trim());
               break;
            }
           case Node.COMMENT_NODE:
           case Node.ATTRIBUTE_NODE:
            break;
           default:
            throw new DgException("Invalid data section");
         }
      }
     return data.toString();
   }

  /**
   * An empty or unparsable value silently returns def.
   */
  public static int getTagAttrib(Element e, String atr, int def)
   {
     String a = e.getAttribute(atr);
     int v = def;
     if (!a.equals("")) try { v = Integer.parseInt(a); } catch (Exception err) { }
     return v;
   }

  /**
   * Matches yes/on/1/true and no/off/0/false, ignoring case except for the digits. Other values,
   * such as "maybe", keep def.
   */
  public static boolean getTagAttrib(Element e, String atr, boolean def)
   {
     String a = e.getAttribute(atr);
     boolean v = def;
     if (!a.equals("")) {
        if (a.equalsIgnoreCase("yes") || a.equalsIgnoreCase("on") || a.equals("1") || a.equalsIgnoreCase("true")) v = true;
        else if (a.equalsIgnoreCase("no") || a.equalsIgnoreCase("off") || a.equals("0") || a.equalsIgnoreCase("false")) v = false;
      }
     return v;
   }

  public static Element getSubtag(Element e, String name) throws DgException
   {
     // getElementsByTagName searches all descendants, not just direct children, so a match nested
     // deeper still counts toward the one-match limit.
     NodeList nl = e.getElementsByTagName(name);
     if (nl.getLength()<0) return null;
     else if (nl.getLength() > 1) throw new DgException("More than one subtag this name '"+name+"'");
     else return (Element)nl.item(0);
   }

  public static String getTrimmedSubtagData(Element e, String name) throws DgException
   {
     Element s = XMLUtils.getSubtag(e, name);
     if (s==null) return "";
     else return getTrimmedData(s);
   }
 }
