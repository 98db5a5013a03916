/*
 * Response type whose Data field carries a list of ImageUpload entries beside BaseResult's fields.
 */
package cn.dranora.qianxiaomall.entity;

import java.util.List;

public class ImageUploadListResult extends BaseResult{
	private static final long serialVersionUID = 1L;
	private List<ImageUpload> Data;
	
	public List<ImageUpload> getData() {
		return Data;
	}
	public void setData(List<ImageUpload> data) {
		Data = data;
	}
}
